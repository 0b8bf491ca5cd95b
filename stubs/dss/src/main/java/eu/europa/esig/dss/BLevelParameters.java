// Stand-in for DSS 5.3 (not on Maven Central), see stubs/dss/pom.xml: eu.europa.esig.dss.BLevelParameters, the signing date only.
package eu.europa.esig.dss;

import java.util.Date;

public class BLevelParameters {
	private Date signingDate = new Date();

	public Date getSigningDate() {
		return signingDate;
	}

	public void setSigningDate(Date signingDate) {
		this.signingDate = signingDate;
	}
}

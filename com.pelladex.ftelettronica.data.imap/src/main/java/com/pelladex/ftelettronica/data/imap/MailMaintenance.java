/*
 * Runs on its own thread to check the IMAP quota that covers the archive folder and, once any
 * quota resource reaches 70% usage, moves the oldest archived messages to files on disk and
 * deletes them from the server. It opens the store through the manager and finds the archive
 * folder either under INBOX or at the store root, as the preferences say. It then reads the quotas
 * and works out how many messages to move. Each message is written to disk by storeMessage before
 * it is flagged deleted, and one expunge runs at the end. Another thread can call end() to stop
 * the copy loop early.
 */
package com.pelladex.ftelettronica.data.imap;

import com.sun.mail.imap.IMAPFolder;
import com.sun.mail.imap.IMAPMessage;
import com.sun.mail.imap.IMAPStore;
import com.sun.mail.imap.SortTerm;
import com.pelladex.ftelettronica.data.pub.ILogListener;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Quota;
import javax.mail.Session;

/**
 * Processore riservato a limitare l'occupazione degli spazi IMAP per la posta
 * archiviata, riversando la posta meno recenti su disco
 */
class MailMaintenance extends Thread {

  /**
   * Usage ratio (usage/limit) at or above which a cleanup starts.
   */
  private static final float IMAP_QUOTA_LIMIT = 0.7f;
  /**
   * Target usage ratio after cleanup; it sets how many messages are moved.
   */
  private static final float IMAP_QUOTA_THRESHOLD = 0.5f;

  private final ImapWorker manager;
  /**
   * Volatile because end() writes it from another thread while run() reads it in the copy loop.
   */
  private volatile boolean process = true;

  MailMaintenance(ImapWorker manager) {
    this.manager = manager;
  }

  @Override
  public void run() {
    IMAPStore store = null;
    Folder inboxFolder = null;
    IMAPFolder saveFolder = null;

    boolean requireCleanup = false;

    ClassLoader cl = Thread.currentThread().getContextClassLoader();
    try {
      // JavaMail is given its own class loader as the context loader while it works; the caller's
      // loader, saved above, is restored in the finally block.
      Thread.currentThread().setContextClassLoader(Session.class.getClassLoader());
      store = (IMAPStore) manager.openImap();
      inboxFolder = store.getFolder("INBOX");
      inboxFolder.open(Folder.READ_WRITE);

      saveFolder = null;
      if (manager.getPrefs().isInnerSaveFolder()) {
        saveFolder = (IMAPFolder) inboxFolder.getFolder(manager.getPrefs().getImapSaveFolder());
      } else {
        saveFolder = (IMAPFolder) store.getFolder(manager.getPrefs().getImapSaveFolder());
      }

      if (!saveFolder.exists()) {
        manager.getLogSupplier().fireSysLogEvent(MessageFormat.format(
            "Cartella archivio {0} non trovata, non verrà effettuato alcun processo di pulizia",
            manager.getPrefs().getImapSaveFolder()), ILogListener.Level.INFO);
        return;
      }

      manager.getLogSupplier().fireSysLogEvent("Avvio reperimento quote IMAP", ILogListener.Level.VERBOSE);
      final Quota[] quotaList = store.getQuota(saveFolder.getFullName());
      if (quotaList.length == 0) {
        manager.getLogSupplier().fireSysLogEvent(MessageFormat.format(
            "Impossibile reperire le quote IMAP, disabilitare la manutenzione automatica dalle proprietà",
            manager.getPrefs().getImapSaveFolder()), ILogListener.Level.WARNING);
        return;
      }
      manager.getLogSupplier().fireSysLogEvent("Fine reperimento quote IMAP", ILogListener.Level.VERBOSE);

      requireCleanup = false;
      float perc = 0f;
      manager.getLogSupplier().fireSysLogEvent("Avvio scansione quote IMAP per verifica", ILogListener.Level.VERBOSE);
      QUOTA:
      for (Quota quota : quotaList) {
        for (Quota.Resource res : quota.resources) {
          // Resources with a zero limit or zero usage are skipped, so a zero limit never causes a
          // division by zero.
          if (res.limit != 0 && res.usage != 0) {
            perc = ((float) res.usage) / ((float) res.limit);
            if (perc >= IMAP_QUOTA_LIMIT) {
              manager.getLogSupplier().fireSysLogEvent(MessageFormat.format(
                  "E'' stata raggiunta la soglia {0} per la pulizia dei messaggi di posta per la quota {1}",
                  perc, res.name), ILogListener.Level.INFO);
              requireCleanup = true;
              // The first resource over the limit ends both loops, so perc keeps that resource's
              // ratio, which is at least 0.7.
              break QUOTA;
            }
          }
        }
      }
      manager.getLogSupplier().fireSysLogEvent("Fine scansione quote IMAP per verifica", ILogListener.Level.VERBOSE);

      if (!requireCleanup) {
        return;
      }

      Path savePath = Paths.get(manager.getPrefs().getImapCleanupFSFolder());
      saveFolder.open(Folder.READ_WRITE);
      // numero dei messaggi meno recenti da riversare su disco
      int targetDelete = (int) ((((float) saveFolder.getMessageCount()) / perc) * (perc - IMAP_QUOTA_THRESHOLD));
      final Message[] msgs = saveFolder.getSortedMessages(new SortTerm[]{SortTerm.ARRIVAL});
      // Sorts by received date, oldest first, so the loop below takes the oldest messages. A
      // message whose date can't be read gets the current time and sorts near the end.
      Arrays.sort(msgs, Comparator.comparing(m -> {
        try {
          return m.getReceivedDate();
        } catch (MessagingException ex) {
          ex.printStackTrace();
          return new Date();
        }
      }));

      // Stops at the target, at the array length or when end() clears process; messages already
      // flagged are still expunged below.
      for (int i = 0; process && i < targetDelete && i < msgs.length; ++i) {
        IMAPMessage m = (IMAPMessage) msgs[i];
        storeMessage(m, savePath);
        m.setFlag(Flags.Flag.DELETED, true);
      }
      // Only this expunge removes the flagged messages, because the finally block closes the
      // folders with false, which does not expunge.
      saveFolder.expunge();
      manager.getLogSupplier().fireSysLogEvent(MessageFormat.format(
          "Operazione di pulizia della posta completata, sono stati rimossi {0} messaggi", targetDelete), ILogListener.Level.INFO);
    } catch (MessagingException | IOException ex) {
      manager.getLogSupplier().fireSysLogEvent(MessageFormat.format(
          "Si è verificato un grave errore durante la pulizia dei messaggi di posta {0}. L'elaborazione continuerà comunque",
          ex.getMessage()), requireCleanup ? ILogListener.Level.ERROR : ILogListener.Level.INFO);
      ex.printStackTrace();
    } finally {

      try {
        if (saveFolder != null && saveFolder.isOpen()) {
          saveFolder.close(false);
        }
      } catch (MessagingException ex) {
        ex.printStackTrace();
      }
      try {
        if (inboxFolder != null && inboxFolder.isOpen()) {
          inboxFolder.close(false);
        }
      } catch (MessagingException ex) {
        ex.printStackTrace();
      }
      try {
        if (store != null && store.isConnected()) {
          store.close();
        }
      } catch (MessagingException ex) {
        ex.printStackTrace();
      }

      Thread.currentThread().setContextClassLoader(cl);

    }
  }

  private void storeMessage(IMAPMessage msg, Path savePath) throws MessagingException, IOException {
    // The file name is the subject plus the Message-ID, with characters that Windows forbids in
    // file names replaced by underscores.
    String sbj = msg.getSubject() + " - " + msg.getMessageID() + ".msg";
    sbj = sbj.replaceAll("[\\\\/:*?\"<>|]", "_");

    Path msgPath = savePath.resolve(sbj);
    // On a name clash a counter prefix (1, 2, ...) is tried until a free name is found, so earlier
    // files are never overwritten.
    for (int i = 1; Files.exists(msgPath); i++) {
      msgPath = savePath.resolve(i + " - " + sbj);
    }
    try (BufferedOutputStream fos = new BufferedOutputStream(Files.newOutputStream(msgPath))) {
      // Writes the whole message in its raw MIME form.
      msg.writeTo(fos);
    }
  }

  /**
   * Asks the running cleanup to stop after the message it is processing.
   */
  public void end() {
    process = false;
  }
}

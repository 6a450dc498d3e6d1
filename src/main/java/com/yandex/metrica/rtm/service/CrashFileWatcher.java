/*
 * Turns crash files into listener calls. A file created in the trigger directory selects the crash
 * file with the same name in the crash directory. Its content is passed to the listener when it is
 * non-empty, then both files are deleted. startWatching also drains crash files left from before
 * the watch began. Every method that handles a file is synchronized, so event handling and that
 * backlog pass never interleave.
 */
package com.yandex.metrica.rtm.service;

import android.os.FileObserver;
import android.text.TextUtils;

import java.io.File;

import files.FileUtils;

public class CrashFileWatcher extends FileObserver {
    private static final String TAG = "[CrashFileWatcher]";
    private final File crashDirectory;
    private final File crashTriggerDirectory;
    private final CrashFileListener crashFileListener;

    public CrashFileWatcher(File crashDirectory, File crashTriggerDirectory, CrashFileListener crashFileListener) {
        super(crashTriggerDirectory.getAbsolutePath(), FileObserver.CREATE);
        this.crashDirectory = crashDirectory;
        this.crashTriggerDirectory = crashTriggerDirectory;
        this.crashFileListener = crashFileListener;
    }

    @Override
    public synchronized void onEvent(int event, String path) {
        // FileObserver reports a path relative to the watched trigger directory, so only its name
        // is used to find the crash file.
        if (event == FileObserver.CREATE && !TextUtils.isEmpty(path)) {
            File trigger = new File(crashTriggerDirectory, path);
            File crashFile = new File(crashDirectory, trigger.getName());
            processCrashFile(crashFile, trigger);
        }
    }

    @Override
    public synchronized void startWatching() {
        prepareCrashFolder(crashTriggerDirectory);
        // The crash directory is listed before watching starts, and the backlog is processed after
        // the observer is live.
        File[] files = crashDirectory.listFiles();
        super.startWatching();
        if (files != null) {
            for (File crashFile : files) {
                // Backlog files may have no trigger; deleting a missing trigger simply fails
                // without any effect.
                final File trigger = new File(crashTriggerDirectory, crashFile.getName());
                processCrashFile(crashFile, trigger);
            }
        }
    }

    private synchronized void processCrashFile(File crashFile, File trigger) {
        if (crashFile.exists()) {
            String crashContent = FileUtils.readFile(crashFile);
            if (!TextUtils.isEmpty(crashContent)) {
                crashFileListener.onNewCrash(crashContent);
            }
        }
        // Both files are deleted even when the crash file is missing or empty, so a trigger is
        // handled at most once.
        deleteFiles(crashFile, trigger);
    }

    private void deleteFiles(File crashFile, File trigger) {
        crashFile.delete();
        trigger.delete();
    }

    private void prepareCrashFolder(File crashFolder) {
        // A missing path is created as a directory, and a regular file is replaced only if
        // deleting it succeeds. An existing directory is left as it is.
        if (!crashFolder.exists() || (!crashFolder.isDirectory() && crashFolder.delete())) {
            crashFolder.mkdirs();
        }
    }
}

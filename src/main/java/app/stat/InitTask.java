/*
 * Callable that waits for the installer's network state to become ready by the given timestamp. If
 * it does, it wraps the stored init data in a SUCCESS result and merges it into the installer's
 * install data; if not, it returns an ERROR result with code -12 and the saved error text.
 */
package app.stat;

import java.util.concurrent.Callable;

/**
 * 初始化任务
 */

public class InitTask implements Callable {

    public final long timestamp;
    public final Installer installer;

    public InitTask(Installer installer, long timestamp) {
        this.installer = installer;
        this.timestamp = timestamp;
    }

    public com.bravavik.android.q4.b initialize() {
        // On failure the install data is left untouched.
        if (!installer.networkState.awaitReady(this.timestamp)) {
            String error = installer.settings.getErrorMessage();
            com.bravavik.android.q4.b init = new com.bravavik.android.q4.b(com.fm.openinstall.b.c.ERROR, -12);
            init.f("初始化时错误：" + error);
            return init;
        }
        String installData = installer.settings.getInitData();
        com.bravavik.android.q4.b init = new com.bravavik.android.q4.b(com.fm.openinstall.b.c.SUCCESS, 0);
        init.h(installData);
        // updateInstallData ignores an empty value, so a missing init payload changes nothing.
        installer.updateInstallData(init.k());

        return init;
    }

    @Override
    public Object call() {
        return initialize();
    }
}

package com.branobex.applock.speedbooster.process;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ProcessManager {

    // Dot-separated identifiers, at least two parts: "com.foo.bar" but not "sleep" or "python3.10".
    private static final String PACKAGE_NAME = "[a-zA-Z_][a-zA-Z0-9_]*(\\.[a-zA-Z_][a-zA-Z0-9_]*)+";

    public static List<ProcessUntil> getRunningAppList() {
        return readProcesses(false);
    }

    /**
     * App processes whose oom_score_adj is above 0. The foreground app has 0; system processes
     * with a negative value are not counted as background.
     */
    public static List<ProcessUntil> getBackgroundProcesses() {
        return readProcesses(true);
    }

    private static List<ProcessUntil> readProcesses(boolean backgroundOnly) {
        List<ProcessUntil> list = new ArrayList<ProcessUntil>();
        for (File dir : new File("/proc").listFiles()) {
            if (!dir.getName().matches("\\d+")) {
                continue;
            }
            try {
                // The command line ends at the first NUL; an app's extra process is named
                // "package:name", so "com.foo.bar:remote" belongs to com.foo.bar.
                String command = readLine(new File(dir, "cmdline"));
                if (command == null) {
                    continue;
                }
                String packageName = command.split("[\\u0000:]", 2)[0];
                if (!packageName.matches(PACKAGE_NAME)) {
                    continue;
                }
                if (backgroundOnly && Integer.parseInt(readLine(new File(dir, "oom_score_adj")).trim()) <= 0) {
                    continue;
                }
                list.add(new ProcessUntil(Integer.parseInt(dir.getName()), packageName));
            } catch (IOException e) {
                // The process ended or can't be read: skip it.
            }
        }
        return list;
    }

    private static String readLine(File file) throws IOException {
        BufferedReader reader = new BufferedReader(new FileReader(file));
        try {
            return reader.readLine();
        } finally {
            reader.close();
        }
    }

    public static class ProcessUntil {
        public int pid;
        private String packageName;

        public ProcessUntil(int pid, String packageName) {
            this.pid = pid;
            this.packageName = packageName;
        }

        public String getPackageName() {
            return packageName;
        }

        public ApplicationInfo getApplicationInfo(Context context, int flags) throws PackageManager.NameNotFoundException {
            return context.getPackageManager().getApplicationInfo(packageName, flags);
        }
    }

}

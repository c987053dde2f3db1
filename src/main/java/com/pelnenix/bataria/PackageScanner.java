package com.pelnenix.bataria;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import e.Q0.t.Intrinsics;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class PackageScanner {
    private static char[] xorChars = new char[]{};
    private static int seqA = 0;
    private static int seqB = 1;
    private static long xorKey = -1079857035733375126L;
    public final ExecutorService executor;
    private final StringDecoder helper;
    private final StateListener delegate;

    public PackageScanner() {
        this.delegate = new Guard();
        this.executor = Executors.newFixedThreadPool(1);
        this.helper = new StringDecoder();
    }

    public static final PackedList scan(PackageScanner scanner, Context context) {
        int i = PackageScanner.seqB + 37;
        PackageScanner.seqA = i % 128;
        if (i % 2 == 0) {
            PackedList packed = scanner.scanInstalled(context);
            int i1 = PackageScanner.seqA + 103;
            PackageScanner.seqB = i1 % 128;
            if (i1 % 2 != 0) {
                return packed;
            }
            throw null;
        }
        scanner.scanInstalled(context);
        throw null;
    }

    // Collects info about installed packages; on any failure the error is reported and an empty list is returned
    private final PackedList scanInstalled(Context context) {
        try {
            StringDecoder helper = this.helper;
            Intrinsics.f(context, StringDecoder.decode("").intern());
            List<StoredRecord> result = new ArrayList<>();
            List<PackageInfo> packageInfoList;
            if (!StringDecoder.PackageVisibilityGate.canQueryPackages(context)) {
                AppInfoReadable readable = AppInfoReadable.INSTANCE;
                packageInfoList = AppInfoReadable.getActivityPackages(context);
            } else {
                int i = seqB + 89;
                seqA = i % 128;
                if (i % 2 == 0) {
                    AppInfoReadable readable = AppInfoReadable.INSTANCE;
                    PackageManager packageManager = context.getPackageManager();
                    Intrinsics.a(packageManager, StringDecoder.decode("").intern());
                    packageInfoList = AppInfoReadable.getInstalledPackages(packageManager);
                } else {
                    AppInfoReadable readable = AppInfoReadable.INSTANCE;
                    PackageManager packageManager = context.getPackageManager();
                    Intrinsics.a(packageManager, StringDecoder.decode("").intern());
                    packageInfoList = AppInfoReadable.getInstalledPackages(packageManager);
                    int trap = 51 / 0;
                }
            }

            if (packageInfoList != null) {
                int i = seqA + 109;
                seqB = i % 128;
                Iterator<PackageInfo> iterator = packageInfoList.iterator();

                while (iterator.hasNext()) {
                    int i2 = seqA + 99;
                    seqB = i2 % 128;
                    StoredRecord appInfo;
                    if (i2 % 2 != 0) {
                        PackageInfo packageInfo = iterator.next();
                        AppInfoBuilder builder = AppInfoBuilder.INSTANCE;
                        appInfo = AppInfoBuilder.create(context, packageInfo);
                        if (appInfo == null) {
                            continue;
                        }
                    } else {
                        PackageInfo packageInfo = iterator.next();
                        AppInfoBuilder builder = AppInfoBuilder.INSTANCE;
                        appInfo = AppInfoBuilder.create(context, packageInfo);
                        int trap = 10 / 0;
                        if (appInfo == null) {
                            continue;
                        }
                    }
                    result.add(appInfo);
                }
            }

            StateListener listener = helper.listener;
            StringDecoder.decode("").intern();
            result.size();
            StringDecoder.decode("").intern();
            listener.onResume();
            return new PackedList(result);
        } catch (Throwable err) {
            ErrorReporter reporter = ErrorReporter.INSTANCE;
            ErrorReporter.reportError(err);
            StateListener listener = this.delegate;
            decodeString(69, '\u0000', 22).intern();
            Object[] args = new Object[1];
            args[0] = err.getMessage();
            listener.onStop();
            return new PackedList(new ArrayList<>());
        }
    }

    public static String decodeString(int offset, char mask, int length) {
        int i2 = seqA + 79;
        seqB = i2 % 128;
        char[] chars = new char[length];
        int i = i2 % 2 != 0 ? 0 : 1;

        while (i < length) {
            chars[i] = (char) ((int) (xorChars[offset + i] ^ i * xorKey ^ mask));
            ++i;
        }

        String decoded = new String(chars);
        seqB = (seqA + 99) % 128;

        return decoded;
    }

    public static final class ScanTask<V> implements Callable {
        private PackageScanner scanner;
        private Context context;

        public ScanTask(PackageScanner scanner, Context context) {
            this.scanner = scanner;
            this.context = context;
        }

        @Override
        public final Object call() {
            return PackageScanner.scan(scanner, context);
        }
    }
}

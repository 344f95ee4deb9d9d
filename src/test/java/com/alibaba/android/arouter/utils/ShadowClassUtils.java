/*
 * A Robolectric shadow for ClassUtils.getFileNameByPackageName that lists a package's class names
 * from the class path. Every resource URL for the package's directory is read, as a folder for
 * file URLs or as jar entries for jar URLs. Only classes sitting directly in the package are
 * returned, as fully qualified names in one set.
 */
package com.alibaba.android.arouter.utils;

import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.jar.JarEntry;

/**
 * The host's part of ARouter under Robolectric: the app has no dex files, so the generated classes of a package
 * (com.alibaba.android.arouter.routes: the app's and the AAR's) are listed from the class path.
 */
@Implements(ClassUtils.class)
public class ShadowClassUtils {

    @Implementation
    public static Set<String> getFileNameByPackageName(Context context, String packageName) throws Exception {
        Set<String> names = new HashSet<>();
        String dir = packageName.replace('.', '/');
        // getResources returns every class-path root that holds the directory, so classes of one
        // package spread over several roots merge into the same set.
        Enumeration<URL> urls = ShadowClassUtils.class.getClassLoader().getResources(dir);
        while (urls.hasMoreElements()) {
            URL url = urls.nextElement();
            if ("file".equals(url.getProtocol())) {
                // list() returns null when the path cannot be listed; that case is treated as
                // empty.
                String[] files = new File(url.toURI()).list();
                for (String file : files == null ? new String[0] : files) {
                    if (file.endsWith(".class")) {
                        // 6 is the length of ".class", so a file "Foo.class" in package a.b gives
                        // "a.b.Foo".
                        names.add(packageName + "." + file.substring(0, file.length() - 6));
                    }
                }
            } else if ("jar".equals(url.getProtocol())) {
                // The whole jar is enumerated, not just the directory, so each entry must be
                // filtered.
                Enumeration<JarEntry> entries = ((JarURLConnection) url.openConnection()).getJarFile().entries();
                while (entries.hasMoreElements()) {
                    String name = entries.nextElement().getName();
                    // An entry is kept when it starts with dir and a slash, ends in .class, and
                    // has no further slash. For dir "a/b", "a/b/C.class" is kept and
                    // "a/b/x/C.class" is dropped.
                    if (name.startsWith(dir + "/") && name.endsWith(".class") && name.indexOf('/', dir.length() + 1) < 0) {
                        names.add(name.substring(0, name.length() - 6).replace('/', '.'));
                    }
                }
            }
        }
        return names;
    }
}

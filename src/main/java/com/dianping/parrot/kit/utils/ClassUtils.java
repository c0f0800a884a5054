package com.dianping.parrot.kit.utils;

import com.dianping.parrot.kit.commons.LogisticsCenter;

import java.io.File;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Lists the top-level classes of the generated package, from the folders and jars that the
 * class loader reads.
 */
public class ClassUtils {

    public static Set<String> getFileNameByPackageName() throws IOException {
        String pkg = LogisticsCenter.BELL_ROOT_PACKAGE;
        String path = pkg.replace('.', '/');
        Set<String> names = new HashSet<>();
        Enumeration<URL> urls = ClassUtils.class.getClassLoader().getResources(path);
        while (urls.hasMoreElements()) {
            URL url = urls.nextElement();
            if ("file".equals(url.getProtocol())) {
                File[] files = new File(URLDecoder.decode(url.getFile(), "UTF-8")).listFiles();
                if (files != null) {
                    for (File f : files) {
                        addClass(names, pkg, f.getName());
                    }
                }
            } else if ("jar".equals(url.getProtocol())) {
                JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile();
                Enumeration<JarEntry> entries = jar.entries();
                while (entries.hasMoreElements()) {
                    String name = entries.nextElement().getName();
                    if (name.startsWith(path + "/") && name.indexOf('/', path.length() + 1) < 0) {
                        addClass(names, pkg, name.substring(path.length() + 1));
                    }
                }
            }
        }
        return names;
    }

    private static void addClass(Set<String> names, String pkg, String fileName) {
        if (fileName.endsWith(".class") && fileName.indexOf('$') < 0) {
            names.add(pkg + "." + fileName.substring(0, fileName.length() - ".class".length()));
        }
    }
}

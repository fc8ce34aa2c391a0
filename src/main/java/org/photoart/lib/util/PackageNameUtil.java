package org.photoart.lib.util;

public class PackageNameUtil {

    /**
     * The folder name the app's photos are kept under: the last part of its package name, letters
     * and digits only ("com.example.my_app" gives "myapp").
     */
    public static String getCleanPkgName(String packageName) {
        String last = packageName.substring(packageName.lastIndexOf('.') + 1);
        return last.replaceAll("[^A-Za-z0-9]", "");
    }
}

/*
 * Orders files for the type sort by comparing the strings g_2.d derives from their names, with a
 * separate path for pairs of directories. Its results depend on two static fields that SortHelper
 * sets just before handing out the shared COMPARATOR, so every user sees the last values set.
 */
package com.nearme.dalnetia.module.filemanager.sort;

import java.io.File;
import java.util.Comparator;

import org.apache.commons.io.g_2;

public class ExtensionComparatorGenerator extends NameComparatorGenerator {
	private static int sCategoryType;
	private static int sLastSortMode;
	
	public ExtensionComparatorGenerator()
	{
		setLastSortMode(0);
	}
	
	public static void setCategoryType(int type) {
		sCategoryType = type;
	}
	
	public static void setLastSortMode(int mode) {
		sLastSortMode = mode;
	}
	
    public static final ExtensionComparatorGenerator comparator = new ExtensionComparatorGenerator();

    public static final Comparator<File> COMPARATOR = comparator.genComparator();

    @Override
    public int compare1(File file1, File file2) {
    	// A positive category type skips all directory handling and compares only the derived
    	// strings, in plain case-sensitive String order.
    	if (sCategoryType > 0) {
    		String ext1 = g_2.d(file1.getName());
    		String ext2 = g_2.d(file2.getName());
            return ext1.compareTo(ext2);
    	}

        // A pair with one directory and one file goes to the else branch and is ordered by the
        // derived strings as well.
        if (file1.isDirectory() && file2.isDirectory()) {
            // 9 is SortHelper.FILE_TIME_REVERSE_ORDER: newest directories first
            if (sLastSortMode == 9) {
            	// Only the sign of the long difference is returned, so nothing is lost to an int
            	// cast; with times 2000 for file1 and 1000 for file2, diff is -1000 and file1
            	// sorts first.
            	long diff = file2.lastModified() - file1.lastModified();
                if (diff < 0) return -1;
                if (diff > 0) return 1;
                return 0;
            } else {
            	return super.compare1(file1, file2);
            }
        } else {
            String ext1 = g_2.d(file1.getName());
            String ext2 = g_2.d(file2.getName());
            return ext1.compareTo(ext2);
        }
    }
}

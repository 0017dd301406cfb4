/*
 * Orders files by length for the size sort, with directories counted as size 0. Two directories
 * are ordered by modification time or by name, depending on a static last-sort mode that
 * SortHelper sets before the sort.
 */
package com.nearme.dalnetia.module.filemanager.sort;

import java.io.File;
import java.util.Comparator;

public class SizeComparatorGenerator extends NameComparatorGenerator {
	private static int sLastSortMode;
	public SizeComparatorGenerator()
	{
		setLastSortMode(0);
	}
	
	public static void setLastSortMode(int mode) {
		sLastSortMode = mode;
	}
	
    public static final SizeComparatorGenerator comparator = new SizeComparatorGenerator();
    public static final Comparator<File> REVERSE_COMPARATOR = comparator.genReverseComparator();

    @Override
    public int compare1(File file1, File file2) {
        if (file1.isDirectory() && file2.isDirectory()) {
            // 9 is SortHelper.FILE_TIME_REVERSE_ORDER
            if (sLastSortMode == 9) {
            	// The difference is file1 minus file2, the opposite of
            	// ExtensionComparatorGenerator, so compare1 returns -1 for the older directory.
            	long diff = file1.lastModified() - file2.lastModified();
                if (diff < 0) return -1;
                if (diff > 0) return 1;
                return 0;
            } else {
            	// The arguments are swapped, which inverts the name order for directories.
            	return super.compare1(file2, file1);
            }
        } else {
        	// A directory against a 500-byte file gives 0 - 500, so the result is -1.
        	long size1 = file1.isDirectory() ? 0 : file1.length();
            long size2 = file2.isDirectory() ? 0 : file2.length();
            long diff = size1 - size2;
            if (diff < 0) return -1;
            if (diff > 0) return 1;
            return 0;
        }
    }

}

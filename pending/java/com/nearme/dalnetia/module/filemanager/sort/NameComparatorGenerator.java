/*
 * Orders files with a Chinese-locale Collator applied to the strings g_2.e derives from each
 * absolute path. The shared COMPARATOR, COMPARATOR_CATEGORY and SEARCH_ALL_COMPARATOR are built
 * from this compare1, and subclasses fall back to it.
 */
package com.nearme.dalnetia.module.filemanager.sort;

import com.nearme.dalnetia.module.filemanager.common.FileWrapper;

import java.io.File;
import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

import org.apache.commons.io.g_2;

public class NameComparatorGenerator extends AbstractFileComparator {
    public static final NameComparatorGenerator comparator = new NameComparatorGenerator();
    public static final Comparator<File> COMPARATOR = comparator.genComparator();
    public static final Comparator<File> COMPARATOR_CATEGORY = comparator.genCategoryComparator();
    public static final Comparator<FileWrapper> SEARCH_ALL_COMPARATOR = comparator.genSearchAllComparator();

    private Collator mCollator = Collator.getInstance(Locale.CHINA);

    @Override
    public int compare1(File file1, File file2) {
        // Identical references return 0 without touching the file system or the collator.
        if (file1 == file2) {
            return 0;
        }

        String name1 = g_2.e(file1.getAbsolutePath());
        String name2 = g_2.e(file2.getAbsolutePath());
        return mCollator.compare(name1, name2);
    }
}

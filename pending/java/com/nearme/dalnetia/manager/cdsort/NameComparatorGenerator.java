/*
 * Orders entities by title, using a collator for the China locale, after the base class has
 * applied its roof and folder-first steps.
 */
package com.nearme.dalnetia.manager.cdsort;

import com.nearme.dalnetia.data.bean.list.CloudFileEntity;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

import org.apache.commons.io.FilenameUtils;

/**
 * 名称排序
 */
public class NameComparatorGenerator extends AbstractCdEntityComparator {
    public static final NameComparatorGenerator comparator = new NameComparatorGenerator();
    public static final Comparator<CloudFileEntity> COMPARATOR = comparator.genComparator();

    /**
     * Each instance creates its own collator, and the static COMPARATOR uses the one that belongs
     * to the shared instance.
     */
    private Collator mCollator;

    public NameComparatorGenerator() {
        super();
        mCollator = Collator.getInstance(Locale.CHINA);
    }

    @Override
    public int compare1(CloudFileEntity lhs, CloudFileEntity rhs) {
        // The same object returns 0 at once, before any title is read.
        if (lhs == rhs) {
            return 0;
        }
        String m1 = FilenameUtils.e(lhs.getTitle());
        String m2 = FilenameUtils.e(rhs.getTitle());
        return mCollator.compare(m1, m2);
    }
}

/*
 * Holds named public static int arrays, each an ordered group of integer IDs, reached only through
 * the class because the private constructor blocks instances.
 */
package com.heytap.cloud.pure;

public final class R$styleable {
        public static final int[] Capability = {2130970548, 2130970617};
        /**
         * The first value here also opens GradientColorItem, so one ID can belong to several
         * groups, each at its own index.
         */
        public static final int[] ColorStateListItem = {16843173, 16843551, 16844359, 2130968633, 2130970166};
        public static final int[] FontFamily = {2130969984, 2130969985, 2130969986, 2130969987, 2130969988, 2130969989, 2130969990};
        public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, 2130969982, 2130969991, 2130969992, 2130969993, 2130970955};
        public static final int[] GradientColor = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
        public static final int[] GradientColorItem = {16843173, 16844052};

        private R$styleable() {
        }
    }

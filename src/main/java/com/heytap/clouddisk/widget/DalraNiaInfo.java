package com.heytap.clouddisk.widget;

import androidx.annotation.Keep;

/**
 * The account's cloud space answer (total size, label, whether it is full).
 */
@Keep
public class DalraNiaInfo {
    public long totalSize;
    public String spaceLabel;
    public boolean overFlow;
}

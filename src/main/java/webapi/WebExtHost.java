package webapi;

/**
 * The activity around a web page, which the page's fragment asks to style its title bar and cover.
 */
public interface WebExtHost {
    void setTitleBar(String title, String background, String textColor, boolean useWhiteText);

    void onShowCover(String color, boolean show);

    /** 1 overlay, 2 solid, 3 immersive (no title bar); the page's "pageStyle". */
    void setTitleBarStyle(int style);
}

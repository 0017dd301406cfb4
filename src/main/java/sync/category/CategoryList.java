/*
 * Holds one named category of checkable items, each item a key, title and checked flag. Both
 * classes expose getters and readable toString forms for logging.
 */
package sync.category;

import androidx.annotation.NonNull;

import java.util.List;

public class CategoryList {

    /**
     * Exposes only getters, so fields are fixed after construction; the no-arg constructor leaves
     * key and title null and isChecked false.
     */
    public static class CategoryItem {
        private String key;
        private String title;
        private boolean isChecked;

        public CategoryItem() {
        }

        public CategoryItem(String key, String title, boolean isChecked) {
            this.key = key;
            this.title = title;
            this.isChecked = isChecked;
        }

        public String getKey() {
            return key;
        }

        public String getTitle() {
            return title;
        }

        public boolean isChecked() {
            return isChecked;
        }

        @NonNull
        @Override
        public String toString() {
            return "{" + "key='" + key + '\'' + ", title='" + title + '\'' + ", isChecked=" + isChecked + '}';
        }
    }

    private String category;
    private List<CategoryItem> list;

    public CategoryList() {
    }

    public CategoryList(String category, List<CategoryItem> list) {
        this.category = category;
        this.list = list;
    }

    public String getCategory() {
        return category;
    }

    public List<CategoryItem> getList() {
        return list;
    }

    @NonNull
    @Override
    public String toString() {
        // The list renders through List.toString, which calls each CategoryItem.toString, e.g.
        // {category='c', list=[{key='k', title='t', isChecked=true}]}.
        return "{" + "category='" + category + '\'' + ", list=" + list + '}';
    }
}

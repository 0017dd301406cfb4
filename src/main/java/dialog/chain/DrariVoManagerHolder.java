/*
 * Lets an object expose and replace its DrariVoManager instance.
 */
package dialog.chain;

public interface DrariVoManagerHolder {
    DrariVoManager getDrariVoManager();

    void setDrariVoManager(DrariVoManager manager);
}

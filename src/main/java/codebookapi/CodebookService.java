package codebookapi;

/**
 * What the password dialog asks the code book: whether its sync may run and whether it is paused.
 */
public interface CodebookService {

    boolean hasPermission();

    boolean isPaused();
}

package api

/**
 * The backup provider's file-side delegate. The provider keeps one beside its other delegates;
 * none of the provider's contract interfaces is served by it yet, so it holds no state.
 */
class BackupFileApiDelegate

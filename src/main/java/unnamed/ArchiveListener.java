package unnamed;

/**
 * Implemented by the activity that hosts both lists, so that a change on one page refreshes the
 * other.
 */
public interface ArchiveListener {
    /**
     * A backup or an uninstall happened: the archived page reloads.
     */
    void updateArchive();

    /**
     * An install or a delete happened: the installed page reloads.
     */
    void updateInstalled();
}

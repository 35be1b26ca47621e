/*
 * Reports template preparation success, or failure with a message.
 */
package unnamed;

public interface TemplatePreparationListener {
    void onTemplatePreparationSuccess();

    void onTemplatePreparationFailed(String msg);
}

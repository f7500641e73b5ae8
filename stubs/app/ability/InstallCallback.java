/*
 * Stand-in for InstallCallback of the HarmonyOS local-ability SDK (app.ability), which no registry
 * serves: told how an ability's install ended (result code 0 is success, with a message).
 */
package app.ability;

public interface InstallCallback {
    void onFinished(int resultCode, String resultMsg);

    /** Base of the callbacks that the app hands to an install. */
    abstract class InstallCallbackStub implements InstallCallback {
    }
}

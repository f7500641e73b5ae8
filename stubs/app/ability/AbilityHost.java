/*
 * Stand-in for AbilityHost of the HarmonyOS local-ability SDK (app.ability), which no registry
 * serves: the activity that offers an ability for install, holding the ability it offers (info) and
 * the two devices between which content is handed on (the source and the target).
 */
package app.ability;

import android.app.Activity;

public class AbilityHost extends ActivityHolder {
    public final AbilityDescriptor info;
    private final String source;
    private final String target;

    public AbilityHost(Activity activity, AbilityDescriptor info, String source, String target) {
        super(activity);
        this.info = info;
        this.source = source;
        this.target = target;
    }

    public String getSource() {
        return source;
    }

    public String getTarget() {
        return target;
    }
}

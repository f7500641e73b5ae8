/*
 * Stand-in for NameValue of the HarmonyOS local-ability SDK (app.ability), which no registry serves:
 * one metadata entry of an ability, a name and its value.
 */
package app.ability;

public class NameValue {
    public final String name;
    public final String value;

    public NameValue(String name, String value) {
        this.name = name;
        this.value = value;
    }
}

package com.huawei.contacts.dialpadfeature.dialpad;
class ZzDump {
    static void dump(android.view.View v, String ind) {
        if (v.getVisibility() != 0) return;
        String id = "-";
        try { if (v.getId() != -1) id = v.getResources().getResourceEntryName(v.getId()); } catch (RuntimeException e) { id = "" + v.getId(); }
        String txt = v instanceof android.widget.TextView ? " '" + ((android.widget.TextView) v).getText() + "'" : "";
        System.out.println("DUMP " + ind + v.getClass().getSimpleName() + " " + id + " [" + v.getLeft() + "," + v.getTop() + "," + v.getWidth() + "x" + v.getHeight() + "]" + txt);
        if (v instanceof android.widget.ListView) System.out.println("DUMP " + ind + " adapter count=" + (((android.widget.ListView) v).getAdapter() == null ? -1 : ((android.widget.ListView) v).getAdapter().getCount()));
        if (v instanceof android.view.ViewGroup) { android.view.ViewGroup g = (android.view.ViewGroup) v; for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), ind + "  "); }
    }
}

/*
 * Stand-in for the host platform: the grid of an entry, with 20 rows a page (the page size that
 * TalentFileReserveTalentRecordPlugin states), paging and hyperlink listeners. hyperLinkClick is
 * the host's side of a click on a hyperlink cell.
 */
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickListener;

public class EntryGrid extends Control {
    private final List<HyperLinkClickListener> listeners = new ArrayList<>();
    private boolean splitPage = true;

    public EntryGrid(String key) {
        super(key);
    }

    public void addHyperClickListener(HyperLinkClickListener listener) {
        listeners.add(listener);
    }

    public int getPageRow() {
        return 20;
    }

    public boolean isSplitPage() {
        return splitPage;
    }

    public void setSplitPage(boolean splitPage) {
        this.splitPage = splitPage;
    }

    public void hyperLinkClick(String fieldName, int rowIndex) {
        HyperLinkClickEvent event = new HyperLinkClickEvent(this, fieldName, rowIndex);
        listeners.forEach(listener -> listener.hyperLinkClick(event));
    }
}

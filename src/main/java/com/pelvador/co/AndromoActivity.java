package com.pelvador.co;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

/**
 * Base of every screen. onCreate lays out the screen through its setContentView() hook and sets up
 * the action bar: shown when isToolbarEnabled(), with Up when isParentReachable(). Up returns to the
 * first class named in getParentClassNamesArray() that the app holds.
 */
public abstract class AndromoActivity extends Activity {

    protected abstract void setContentView();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isParentReachable();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract String getActivityTitleForAnalytics();

    public abstract String[] getParentClassNamesArray();

    protected abstract boolean getHandleCustomWindowColor();

    protected abstract boolean isToolbarEnabled();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView();

        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            if (isToolbarEnabled()) {
                actionBar.setDisplayHomeAsUpEnabled(isParentReachable());
            } else {
                actionBar.hide();
            }
        }
    }

    protected void setToolbarTitle(int titleId) {
        setTitle(titleId);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            Class<?> parentClass = ParentChecker.findParent(this);
            if (parentClass != null) {
                Intent intent = new Intent(this, parentClass);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Tells whether a screen's parent can be reached: true when one of the classes that the screen
     * names as its parents is held by the app. The style names the look of the Up arrow; the app
     * shows the platform's own.
     */
    public static class ParentChecker {

        public boolean check(AndromoActivity activity, String style) {
            return findParent(activity) != null;
        }

        static Class<?> findParent(AndromoActivity activity) {
            for (String className : activity.getParentClassNamesArray()) {
                try {
                    return Class.forName(className);
                } catch (ClassNotFoundException e) {
                    // not part of this app, try the next one
                }
            }
            return null;
        }
    }
}

/*
 * Adds and removes fragments through an activity's support FragmentManager. Each added fragment is
 * tied to a back stack entry under its tag, so a later removal by tag can undo both.
 */
package app.util;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class FragmentUtils {


    /**
     * True when the container with this view id currently holds no fragment.
     */
    public static boolean isFragmentAbsent(AppCompatActivity activity, int id) {
        return activity.getSupportFragmentManager().findFragmentById(id) == null;
    }

    /**
     * Adds the fragment on top of whatever the container already holds rather than replacing it,
     * and records the transaction on the back stack under the tag. Any exception is printed and
     * swallowed.
     */
    public static void replaceFragment(AppCompatActivity activity, Fragment fragment, String tag, int id) {
        try {
            FragmentManager manager = activity.getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(id, fragment, tag);
            transaction.addToBackStack(tag);
            transaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void removeFragment(FragmentManager manager, Fragment fragment) {
        if (fragment != null) {
            try {
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.remove(fragment).commit();
                // Also pops the topmost back stack entry, which pairs with the entry
                // replaceFragment pushes.
                manager.popBackStack();
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A tag with no matching fragment yields null, and removeFragment then does nothing.
     */
    public static void removeFragmentByTag(AppCompatActivity activity, String tag) {
        FragmentManager manager = activity.getSupportFragmentManager();
        removeFragment(manager, manager.findFragmentByTag(tag));
    }

}

package moretab;

import com.seltatia.mdinr.home.more_tab.main.MoreFragmentImpl;

/**
 * The fifth home tab: the More page.
 */
public class MoreTabFragment extends MoreFragmentImpl {
}

package garteto;

import androidx.fragment.app.ListFragment;

/**
 * Base of the list screens (legal pages, programs of study): an androidx ListFragment.
 */
public class BaseFragment extends ListFragment {
}

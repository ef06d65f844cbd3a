package biz.bramezo.societyadmin.utils;

/**
 * Only declared as a field type by BaseActivity and FragmentContainerActivity; never created or
 * called, so it has no members.
 */
public class UpdateApp {

}

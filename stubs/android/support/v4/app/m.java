package android.support.v4.app;

/**
 * Stand-in for the support fragment manager and its transaction under the names the app calls;
 * hands on to the real FragmentManager of support-v4 23.1.1.
 */
public class m {
    private final FragmentManager manager;

    public m(FragmentManager manager) {
        this.manager = manager;
    }

    public t a() {
        return new t(manager.beginTransaction());
    }

    public void b() {
        manager.popBackStack();
    }

    /**
     * Unlike FragmentManager.findFragmentById(), which returns any Fragment, this cast throws
     * ClassCastException when the fragment found in the container is not a g; no match still gives
     * null.
     */
    public g a(int containerId) {
        return (g) manager.findFragmentById(containerId);
    }

    public static class t {
        private final FragmentTransaction transaction;

        t(FragmentTransaction transaction) {
            this.transaction = transaction;
        }

        public t a(int containerId, g fragment, String tag) {
            transaction.add(containerId, fragment, tag);
            return this;
        }

        public t a(int containerId, g fragment) {
            transaction.add(containerId, fragment);
            return this;
        }

        public t a(g fragment) {
            transaction.remove(fragment);
            return this;
        }

        public t a(String name) {
            transaction.addToBackStack(name);
            return this;
        }

        public int b() {
            return transaction.commit();
        }
    }
}

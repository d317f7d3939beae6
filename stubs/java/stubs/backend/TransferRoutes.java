/*
 * Part of the stand-in for the app's payment backend (see Backend.java): the paths of one area, with the state
 * they keep. Not part of the app.
 */
package stubs.backend;

class TransferRoutes implements Backend.Part {
    private final Backend b;

    TransferRoutes(Backend b) {
        this.b = b;
    }

    @Override
    public void register() {
    }

    @Override
    public void reset() {
    }
}

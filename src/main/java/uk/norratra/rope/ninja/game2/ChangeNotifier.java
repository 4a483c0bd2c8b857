/*
 * Observable that, in notifyChanged, marks itself changed (otherwise notifyObservers sends
 * nothing) and then passes on the stored message.
 */
package uk.norratra.rope.ninja.game2;

import java.util.Observable;

public class ChangeNotifier extends Observable {

    private String message;

    public void notifyChanged() {
        setChanged();
        notifyObservers(message);
    }

    public void setMessage(String message) {
        this.message = message;
    }
}

/*
 * Keeps a persistent client identifier in PulseStorage, generating a random UUID and saving it
 * when none is stored.
 */
package app.wire;

import java.util.UUID;

class ClientIdStore {

    private final PulseStorage storage;

    ClientIdStore(PulseStorage storage) {
        this.storage = storage;
        if (getClientId() == null) {
            storage.getState().clientId = UUID.randomUUID().toString();
            storage.save();
        }
    }

    String getClientId() {
        return storage.getState().clientId;
    }

}

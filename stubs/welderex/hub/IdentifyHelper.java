// Stand-in for the Honor ID sign-in client (Honor account SDK): no Honor account is signed in here, so
// silent sign-in gives an account without an ID token (null).
package welderex.hub;

public final class IdentifyHelper {
    private IdentifyHelper() {}

    public static Client getHonorIdClient(HonorId options) { return new Client(); }

    public static class Client {
        public Account silentSignIn() { return new Account(); }
    }

    public static class Account {
        public String getIdToken() { return null; }
    }
}

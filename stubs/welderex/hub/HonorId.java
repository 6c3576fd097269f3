// Stand-in for the Honor ID sign-in options (Honor account SDK), made with Builder().build().
package welderex.hub;

public class HonorId {
    public static class Builder {
        public HonorId build() { return new HonorId(); }
    }
}

package e.c.a;

/**
 * Stand-in for the colour-picker library that the app calls under the shrunk names e.c.a.*; no
 * registry serves it. Only the wheel type that Mulher_Settings names.
 */
public class e_2 {
    public enum c_2 { FLOWER }
}

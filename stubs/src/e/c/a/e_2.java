package e.c.a;

/** Stand-in (skeleton): the colour wheel. */
public class e_2 {
    public enum c_2 { FLOWER }
}

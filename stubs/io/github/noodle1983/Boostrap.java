package io.github.noodle1983;

/**
 * Stand-in for the engine's native patch loader, which can't be had here: it prints the folder it is
 * given and loads nothing.
 */
public class Boostrap {

    public static void init(String path) {
        System.out.println("Boostrap.init " + path);
    }
}

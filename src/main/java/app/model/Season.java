/*
 * Serializable season holding a name, subtitled and free flags, and its episode list.
 */
package app.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Season implements Serializable {

    public String name;

    public boolean subtitled;

    public boolean free;

    public ArrayList<Episode> episodes;
}

package app.core;

import e.g.a.b.k.a;

/**
 * Empty implementation of a.a_2, passed to a.b by Checks.initializeGlide.
 */
public final class InitCallback implements a.a_2 {
}

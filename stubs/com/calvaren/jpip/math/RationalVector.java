/* Stand-in for the maker's com.calvaren.jpip library (not available here): written from JPipSolver's calls. */
package com.calvaren.jpip.math;

import java.util.ArrayList;
import java.util.List;

/** An immutable vector of fractions. */
public final class RationalVector<N extends IntegerNumber<N>> {
    private final List<RationalNumber<N>> v;

    public RationalVector(List<RationalNumber<N>> v) {
        this.v = List.copyOf(v);
    }

    public int getLength() {
        return v.size();
    }

    public RationalNumber<N> get(int i) {
        return v.get(i);
    }

    public RationalVector<N> multiply(RationalNumber<N> r) {
        List<RationalNumber<N>> out = new ArrayList<>();
        for (RationalNumber<N> x : v) {
            out.add(x.multiply(r));
        }
        return new RationalVector<N>(out);
    }

    /** The gcd of the numerators over the lcm of the denominators. */
    public RationalNumber<N> gcd() {
        NumberFactory<N> f = v.get(0).factory;
        N g = f.valueOf(0), l = f.valueOf(1);
        for (RationalNumber<N> x : v) {
            g = g.gcd(x.getNumerator());
            l = l.divide(l.gcd(x.getDenominator())).multiply(x.getDenominator());
        }
        return new RationalNumber<N>(f, g, l);
    }

    @Override
    public String toString() {
        return v.toString();
    }
}

/*
 * Abstract base whose subclasses return a contract object of type CONTRACT.
 */
package com.selvario.lzsy.base.baseMvp;

public abstract class SuperBase<CONTRACT> {
    public abstract  CONTRACT getContract();
}

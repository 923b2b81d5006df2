/*
 * Empty marker interface with no methods.
 */
package com.brimemex.myprivatesocial.Interface;

public interface ITest {
}

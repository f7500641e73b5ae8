/*
 * An empty marker type that every object returned by a feature entry implements.
 */
package com.huawei.featurelayer;

public interface IFeature {
}

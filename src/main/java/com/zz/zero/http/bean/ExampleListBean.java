/*
 * Empty class; it declares no fields or methods.
 */
package com.zz.zero.http.bean;

public class ExampleListBean {
}

/*
 * PostFragmentActivity subclass that adds no members of its own.
 */
package com.solbebex.user_rqQ0MC.activity;

public class GotoPageFragmentActivity extends PostFragmentActivity {
}

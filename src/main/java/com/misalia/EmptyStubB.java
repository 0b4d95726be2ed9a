package com.misalia;

// 空存根 B
public final class EmptyStubB {}

package com.misalia;

// 空存根 C
public final class EmptyStubC {}

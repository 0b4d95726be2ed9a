package com.misalia;

// 空存根 A
public final class EmptyStubA {}

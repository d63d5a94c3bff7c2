package ir.tapsell.core.internal.log

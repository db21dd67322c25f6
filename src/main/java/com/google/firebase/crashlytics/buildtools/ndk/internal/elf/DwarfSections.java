package com.google.firebase.crashlytics.buildtools.ndk.internal.elf;

import com.google.firebase.crashlytics.buildtools.reloc.com.google.common.base.Optional;

/**
 * DWARF-specific sections of the Elf file. Do not construct directly, but instead see {@link
 * #parse(ElfSections)}.
 */
public class DwarfSections {
  /** Should always be non-null. */
  public final ElfSection debugInfo;
  /** Can be null. */
  public final ElfSection debugRanges;
  /** Should always be non-null. */
  public final ElfSection debugLine;
  /** Should always be non-null. */
  public final ElfSection debugAbbrev;
  /** Should always be non-null. */
  public final ElfSection debugStr;

  /**
   * The parameters put debugLine before debugRanges, unlike the field order, so positional callers
   * must follow this signature.
   */
  DwarfSections(
      ElfSection debugInfo,
      ElfSection debugAbbrev,
      ElfSection debugStr,
      ElfSection debugLine,
      ElfSection debugRanges) {
    this.debugInfo = debugInfo;
    this.debugAbbrev = debugAbbrev;
    this.debugStr = debugStr;
    this.debugRanges = debugRanges;
    this.debugLine = debugLine;
  }

  public static Optional<DwarfSections> parse(ElfSections sections) {
    Optional<ElfSection> info = sections.findSectionByName(ElfSections.DEBUG_INFO_SECTION);
    Optional<ElfSection> abbrev = sections.findSectionByName(ElfSections.DEBUG_ABBREV_SECTION);
    Optional<ElfSection> str = sections.findSectionByName(ElfSections.DEBUG_STR_SECTION);
    Optional<ElfSection> ranges = sections.findSectionByName(ElfSections.DEBUG_RANGES_SECTION);
    Optional<ElfSection> line = sections.findSectionByName(ElfSections.DEBUG_LINE_SECTION);

    // Only .debug_ranges may be missing. If any of the other four is absent, no DwarfSections is
    // built, which is what lets those fields be relied on as non-null.
    if (!info.isPresent() || !abbrev.isPresent() || !str.isPresent() || !line.isPresent()) {
      return Optional.absent();
    }

    return Optional.g(
        new DwarfSections(
            info.e(), // debugInfo
            abbrev.e(), // debugAbbrev
            str.e(), // debugStr
            line.e(), // debugLine
            ranges.k()));
  }
}

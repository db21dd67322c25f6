package com.google.firebase.crashlytics.buildtools.ndk.internal.elf;

import com.google.firebase.crashlytics.buildtools.reloc.com.google.common.base.Optional;

/**
 * DWARF-specific sections of the Elf file. Do not construct directly, but instead see {@link
 * #parse(ElfSections)}.
 */
public class DwarfSections {
  /** Should always be non-null. */
  public final ElfSectionHeader debugInfo;
  /** Can be null. */
  public final ElfSectionHeader debugRanges;
  /** Should always be non-null. */
  public final ElfSectionHeader debugLine;
  /** Should always be non-null. */
  public final ElfSectionHeader debugAbbrev;
  /** Should always be non-null. */
  public final ElfSectionHeader debugStr;

  /**
   * The parameters put debugLine before debugRanges, unlike the field order, so positional callers
   * must follow this signature.
   */
  DwarfSections(
      ElfSectionHeader debugInfo,
      ElfSectionHeader debugAbbrev,
      ElfSectionHeader debugStr,
      ElfSectionHeader debugLine,
      ElfSectionHeader debugRanges) {
    this.debugInfo = debugInfo;
    this.debugAbbrev = debugAbbrev;
    this.debugStr = debugStr;
    this.debugRanges = debugRanges;
    this.debugLine = debugLine;
  }

  public static Optional<DwarfSections> parse(ElfSections sections) {
    Optional<ElfSectionHeader> info = sections.findSectionByName(ElfSections.DEBUG_INFO_SECTION);
    Optional<ElfSectionHeader> abbrev = sections.findSectionByName(ElfSections.DEBUG_ABBREV_SECTION);
    Optional<ElfSectionHeader> str = sections.findSectionByName(ElfSections.DEBUG_STR_SECTION);
    Optional<ElfSectionHeader> ranges = sections.findSectionByName(ElfSections.DEBUG_RANGES_SECTION);
    Optional<ElfSectionHeader> line = sections.findSectionByName(ElfSections.DEBUG_LINE_SECTION);

    // Only .debug_ranges may be missing. If any of the other four is absent, no DwarfSections is
    // built, which is what lets those fields be relied on as non-null.
    if (!info.isPresent() || !abbrev.isPresent() || !str.isPresent() || !line.isPresent()) {
      return Optional.absent();
    }

    return Optional.of(
        new DwarfSections(
            info.get(), // debugInfo
            abbrev.get(), // debugAbbrev
            str.get(), // debugStr
            line.get(), // debugLine
            ranges.orNull()));
  }
}

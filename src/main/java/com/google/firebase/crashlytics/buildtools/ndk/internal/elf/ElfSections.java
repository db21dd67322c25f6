package com.google.firebase.crashlytics.buildtools.ndk.internal.elf;

import com.google.firebase.crashlytics.buildtools.reloc.com.google.common.base.Optional;
import com.google.firebase.crashlytics.buildtools.reloc.com.google.common.base.Predicate;
import com.google.firebase.crashlytics.buildtools.reloc.com.google.common.collect.Iterables;
import com.google.firebase.crashlytics.buildtools.reloc.com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

/**
 * A collection of all of the sections parsed from an Elf file. Sections can be looked up by index,
 * by predicate or by section name.
 */
public class ElfSections {
  public static final String DEBUG_INFO_SECTION = ".debug_info";
  public static final String DEBUG_ABBREV_SECTION = ".debug_abbrev";
  public static final String DEBUG_STR_SECTION = ".debug_str";
  public static final String DEBUG_RANGES_SECTION = ".debug_ranges";
  public static final String DEBUG_LINE_SECTION = ".debug_line";

  private final List<ElfSectionHeader> sections;
  private final Map<String, ElfSectionHeader> sectionsByName;

  /**
   * The list is kept as passed and indexed by name only once, here. Later changes to it show in
   * getSections and getSectionAt but not in findSectionByName.
   */
  public ElfSections(List<ElfSectionHeader> sections) {
    this.sections = sections;
    this.sectionsByName = indexByName(sections);
  }

  /**
   * When names repeat, a later section replaces an earlier one in the map, so lookups by name
   * return the last match.
   */
  private static Map<String, ElfSectionHeader> indexByName(List<ElfSectionHeader> sections) {
    Map<String, ElfSectionHeader> map = Maps.newHashMap();
    for (ElfSectionHeader s : sections) {
      map.put(s.shNameString, s);
    }
    return map;
  }

  /** Finds a section which meets the {@code predicate}'s requirements, or {@link Optional#absent}. */
  public Optional<ElfSectionHeader> findSection(Predicate<ElfSectionHeader> predicate) {
    // Unlike lookup by name, this returns the first matching section in list order.
    return Iterables.tryFind(sections, predicate);
  }

  /**
   * Gets the {@link ElfSectionHeader} at the given {@code index}, or {@link Optional#absent} if no such
   * section exists.
   */
  public Optional<ElfSectionHeader> getSectionAt(int index) {
    // Out-of-range indices, including negative ones, give absent rather than throwing.
    return (index < 0 || index >= sections.size())
        ? Optional.absent()
        : Optional.of(sections.get(index));
  }

  /** Finds a section that matches the given {@code name}, or {@link Optional#absent}. */
  public Optional<ElfSectionHeader> findSectionByName(String name) {
    return Optional.fromNullable(sectionsByName.get(name));
  }

  /** Gets the list of all the sections in this object, in the order in which they appear. */
  public List<ElfSectionHeader> getSections() {
    return sections;
  }

  /** Returns true if these sections contain the .debug_info section. */
  public boolean hasDebugInfo() {
    return findSectionByName(DEBUG_INFO_SECTION).isPresent();
  }
}

/*
 * Checks that DwarfSections.parse picks DWARF section headers out of an ElfSections by name. The
 * same header objects come back for .debug_info and .debug_line, and a missing .debug_ranges is
 * left null. A list without .debug_str gives an empty result.
 */
package com.google.firebase.crashlytics.buildtools.ndk.internal.elf;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class DwarfSectionsTest {

    /**
     * Builds headers that carry only a name, in argument order, so list.get(i) is the i-th name
     * given.
     */
    private static List<ElfSectionHeader> sections(String... names) {
        List<ElfSectionHeader> list = new ArrayList<>();
        for (String name : names) {
            ElfSectionHeader header = new ElfSectionHeader();
            header.shNameString = name;
            list.add(header);
        }
        return list;
    }

    @Test
    public void dwarfSectionsAreFoundByNameAndOptionalRangesMayBeMissing() {
        // .text sits at index 0, so .debug_info is index 1 and .debug_line index 4; no
        // .debug_ranges is given.
        List<ElfSectionHeader> list = sections(".text", ".debug_info", ".debug_abbrev", ".debug_str", ".debug_line");
        ElfSections elf = new ElfSections(list);
        assertTrue(elf.hasDebugInfo());
        DwarfSections dwarf = DwarfSections.parse(elf).get();
        assertSame(list.get(1), dwarf.debugInfo);
        assertSame(list.get(4), dwarf.debugLine);
        assertNull(dwarf.debugRanges);
    }

    @Test
    public void aMissingRequiredSectionGivesAbsent() {
        // Unlike the first test, this list lacks .debug_str; with four headers (indices 0 to 3),
        // index 4 is past the end.
        ElfSections elf = new ElfSections(sections(".debug_info", ".debug_abbrev", ".debug_line", ".debug_ranges"));
        assertFalse(DwarfSections.parse(elf).isPresent());
        assertFalse(elf.getSectionAt(4).isPresent());
    }
}

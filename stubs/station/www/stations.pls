[playlist]
NumberOfEntries=2
File1=http://localhost:8765/live
Title1=Stand-in Station
Length1=-1
File2=http://localhost:8765/live?bitrate=64
Title2=Stand-in Station (low bitrate)
Length2=-1
Version=2
